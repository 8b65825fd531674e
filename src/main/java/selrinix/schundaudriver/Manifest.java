/*
 * Holds the permission name string used for receiving push notifications.
 */
package selrinix.schundaudriver;

public final class Manifest {
	public static final class permission {
		/**
		 * 用来接收通知的权限
		 */
		public static final String MIPUSH_RECEIVE = "selrinix.schundaudriver.permission.MIPUSH_RECEIVE";
	}
}
