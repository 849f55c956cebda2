// TODO([profile])
package com.lljjcoder.style.citypickerview.widget;

public interface CanShow {
    void hide();

    boolean isShow();
}
