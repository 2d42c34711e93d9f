/*
 * Holds the outer keys under which SessionConfigManager groups per-session settings, such as
 * do-not-disturb and sticky.
 */
package com.ixtero.android.sdk.configure;

public class SessionConfigKeys {

	public	final static String DndKey    		= "ixtero.session.dnd";//0 关,1 开
	public	final static String StickyKey    	= "ixtero.session.sticky";//0 关,1 开
	public	final static String TeamTopMsg    	= "private.setting.team.topmsg";
}
