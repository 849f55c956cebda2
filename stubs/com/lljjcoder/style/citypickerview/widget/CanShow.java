/*
 * Stand-in for the com.lljjcoder city picker library, which no registry serves: written from the
 * app's calls only. A picker that can be hidden and asked whether it shows.
 */
package com.lljjcoder.style.citypickerview.widget;

public interface CanShow {
    void hide();

    boolean isShow();
}
