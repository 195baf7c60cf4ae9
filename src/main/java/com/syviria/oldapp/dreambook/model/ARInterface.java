package com.syviria.oldapp.dreambook.model;

/** What a book's events show through: the reader host places buttons and shows models. */
public interface ARInterface {
    void addView(Button3D button3D);

    void showModel(Model3D model3D);
}
