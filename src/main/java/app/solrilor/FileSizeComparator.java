/*
 * Orders File objects by length, largest first, by comparing the second argument's length with the
 * first's.
 */
package app.solrilor;

import java.io.File;
import java.util.Comparator;

final class FileSizeComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		return Long.compare(((File)o2).length(), ((File)o1).length());
	}
}
