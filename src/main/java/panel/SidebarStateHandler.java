package panel;

/**
 * The type of SidebarUtils.toolsHandler. Nothing in the build sets or calls it yet.
 */
public interface SidebarStateHandler {
}
