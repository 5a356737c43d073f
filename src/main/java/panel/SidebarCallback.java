package panel;

/**
 * The type of SidebarUtils.mainCallback. Nothing in the build sets or calls it yet.
 */
public interface SidebarCallback {
}
