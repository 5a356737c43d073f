package panel;

/**
 * The type of SidebarUtils.leftTrigger and rightTrigger. Nothing in the build sets or calls it yet.
 */
public interface SidebarTrigger {
}
