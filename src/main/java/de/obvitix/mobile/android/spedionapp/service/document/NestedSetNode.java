package de.obvitix.mobile.android.spedionapp.service.document;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import java.io.Serializable;

/**
 * A node of the document tree as stored by the DocumentContentProvider: the tree is kept as a
 * nested set, so every node holds the range lft..rgt that encloses the ranges of all its
 * descendants, and its depth level (the root has level 0). The queries below use these values;
 * base is the provider URI to query, a given selection is combined with AND.
 */
public class NestedSetNode extends AbstractResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Row id in the provider.
	 */
	public int id;
	public int lft;
	public int rgt;
	public int level;

	public NestedSetNode() {
	}

	/**
	 * Reads the cursor's current row.
	 */
	public NestedSetNode(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow("_id"));
		lft = c.getInt(c.getColumnIndexOrThrow("lft"));
		rgt = c.getInt(c.getColumnIndexOrThrow("rgt"));
		level = c.getInt(c.getColumnIndexOrThrow("level"));
	}

	private static String and(String selection, String condition) {
		return selection == null || selection.length() == 0 ? condition : "(" + selection + ") AND " + condition;
	}

	public Uri getContentProviderUri(Uri base) {
		return Uri.withAppendedPath(base, String.valueOf(id));
	}

	private String[] descendantArgs() {
		return new String[]{String.valueOf(lft), String.valueOf(rgt)};
	}

	private String[] childArgs() {
		return new String[]{String.valueOf(lft), String.valueOf(rgt), String.valueOf(level + 1)};
	}

	public Cursor getChildren(Context context, Uri base, String sortOrder) {
		return context.getContentResolver().query(base, null, "lft > ? AND rgt < ? AND level = ?", childArgs(), sortOrder);
	}

	public CursorLoader getChildrenLoader(Context context, Uri base, String sortOrder) {
		return new CursorLoader(context, base, null, "lft > ? AND rgt < ? AND level = ?", childArgs(), sortOrder);
	}

	public CursorLoader getAllDescendantsLoader(Context context, Uri base, String selection, String sortOrder) {
		return new CursorLoader(context, base, null, and(selection, "lft > ? AND rgt < ?"), descendantArgs(), sortOrder);
	}

	/**
	 * All ancestors of this node, the root included.
	 */
	public Cursor getParents(Context context, Uri base, String selection, String sortOrder) {
		return context.getContentResolver().query(base, null, and(selection, "lft < ? AND rgt > ?"), descendantArgs(), sortOrder);
	}

	/**
	 * Null while the tree is empty.
	 */
	public static NestedSetNode getRootAsNode(Context context, Uri base) {
		Cursor cursor = context.getContentResolver().query(base, null, "level = 0", null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? new NestedSetNode(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	public static CursorLoader getChildrenOfRoot(Context context, Uri base, String sortOrder) {
		return new CursorLoader(context, base, null, "level = 1", null, sortOrder);
	}

	public static CursorLoader getAllDescendantsOfRootLoader(Context context, Uri base, String selection, String sortOrder) {
		return new CursorLoader(context, base, null, and(selection, "level > 0"), null, sortOrder);
	}
}
