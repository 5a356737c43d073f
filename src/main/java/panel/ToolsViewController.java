package panel;

/**
 * The type of SidebarUtils.eyeHandler. Nothing in the build sets or calls it yet.
 */
public interface ToolsViewController {
}
