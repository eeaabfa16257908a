/*
 * Groups the app key, redirect callback address and comma-separated permission scope string as
 * shared constants of the invite package.
 */
package com.bradalin.edriver.ui.invite;

public interface Constants {
	
	public static final String 	APP_KEY = "YOUR_APP_KEY";
	 /**
	    * 微博开放平台设置的回调页。第三方应用可以使用自定义的回调页。
	    */
	 public static final String REDIRECT_URL = "http://www.sina.com";
	  /**
	    * 新浪微博开放平台所有的功能（微博API接口、OpenAPI接口等）都是以“权限”体系管理。
	    */     
	 public static final String SCOPE =
		        "email,direct_messages_read,direct_messages_write,"
		        +"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
		        + "follow_app_official_microblog," + "invitation_write";
}
