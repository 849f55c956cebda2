/*
 * Orders FriendWithPinyin items by pinyin so that keys starting with a Latin letter of either case
 * come before all others; items within each group follow plain String order.
 */
package com.elrivia.doctorletter.ui.view.index;

import com.elrivia.doctorletter.model.data.bean.FriendWithPinyin;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

  private boolean isLetter(String py) {
    // Only the first character is checked, uppercased and compared as a string against the range
    // "A" to "Z".
    String letter = py.substring(0, 1).toUpperCase();
    if (letter.compareTo("A") >= 0 && letter.compareTo("Z") <= 0) {
      return true;
    } else {
      return false;
    }
  }

  public int comparePinyin(FriendWithPinyin o1, FriendWithPinyin o2) {
    String str1 = o1.getPinyin();
    String str2 = o2.getPinyin();
    // A null or empty pinyin becomes a space, which is not a letter and so sorts after letter
    // keys.
    if (str1 == null || str1.length() == 0) {
      str1 = " ";
    }
    if (str2 == null || str2.length() == 0) {
      str2 = " ";
    }
    boolean letter1 = isLetter(str1);
    boolean letter2 = isLetter(str2);
    //字母开头的排在非字母开头的前面
    if (!letter1) {
      if (letter2) {
        return 1;
      } else {
        return str1.compareTo(str2);
      }
    } else {
      if (letter2) {
        // Both raw values are non-empty here, because a substituted space never counts as a
        // letter; the comparison is case-sensitive.
        return o1.getPinyin().compareTo(o2.getPinyin());
      } else {
        return -1;
      }
    }
  }

  @Override
  public int compare(Object lhs, Object rhs) {
    return comparePinyin((FriendWithPinyin) lhs, (FriendWithPinyin) rhs);
  }
}
