/*
 * Holds a book category that can go through a Parcel or through Java serialization. The Parcel
 * constructor reads the fields back in the same order that writeToParcel writes them, and CREATOR
 * calls that constructor when Android rebuilds the object.
 */
package com.syviria.oldapp.dreambook.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A book category; leaf 1 marks a category with no sub-categories. */
public class BookCategory implements Parcelable, Serializable {
    private int id;
    private String icon;
    private String name;
    private int parentId;
    private int leaf;
    private String description;
    private int bookCount;

    public BookCategory() {
    }

    /**
     * The order must stay int, string, string, int, int, string, int, as in writeToParcel; a field
     * added in one place and not at the same position in the other shifts every field read after
     * it.
     */
    protected BookCategory(Parcel in) {
        id = in.readInt();
        icon = in.readString();
        name = in.readString();
        parentId = in.readInt();
        leaf = in.readInt();
        description = in.readString();
        bookCount = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild categories from a Parcel, and newArray
     * gives it the typed array.
     */
    public static final Creator<BookCategory> CREATOR = new Creator<BookCategory>() {
        @Override
        public BookCategory createFromParcel(Parcel in) {
            return new BookCategory(in);
        }

        @Override
        public BookCategory[] newArray(int size) {
            return new BookCategory[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeInt(parentId);
        dest.writeInt(leaf);
        dest.writeString(description);
        dest.writeInt(bookCount);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setLeaf(int leaf) {
        this.leaf = leaf;
    }

    /** Whether this category is a leaf: it has no sub-categories. */
    public boolean hasLeaf() {
        // True only for leaf exactly 1; a leaf of 0, or any other value such as 2, gives false.
        return leaf == 1;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getBookCount() {
        return bookCount;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }
}
