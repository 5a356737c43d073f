/*
 * Abstract subclass of TBLClassicListener that adds no members of its own.
 */
package app.ads;

import com.taboola.android.listeners.TBLClassicListener;

public abstract class BaseTaboolaListener extends TBLClassicListener {
}
