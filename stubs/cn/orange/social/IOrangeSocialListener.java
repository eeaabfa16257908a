// Stand-in for the cn.orange.social share library's listener.
package cn.orange.social;

public interface IOrangeSocialListener {
	/** Whether WeChat is installed on the phone. */
	void onInstall(boolean installed);

	/** Whether the share was handed to WeChat. */
	void onShareResult(boolean succeeded);
}
