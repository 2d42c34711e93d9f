// Stand-in for Baidu face SDK's ImageInfo (an SDK module with no Maven coordinate): one captured face
// picture of a liveness session. The app only passes these maps through, so it has no members here.
package com.baidu.idl.face.platform.model;

public class ImageInfo {
}
