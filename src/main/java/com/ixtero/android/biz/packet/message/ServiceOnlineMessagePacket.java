package com.ixtero.android.biz.packet.message;

/**
 * A message packet whose session type (field 0) tells the server how to route it.
 */
public class ServiceOnlineMessagePacket extends P2PMessagePacket {
}
