/*
 * Records where each of the 27 index letters begins in a sorted list and maps list positions back
 * to letters. Callers reset the table, call setSection for each letter's first item, then call
 * fillGaps. After that, sectionStarts serves lookups by position, while sectionPositions keeps
 * only the real starts for header detection and titles.
 */
package com.elrivia.doctorletter.ui.view.index;

//文字索引
public class IndexTable {
    /**
     * Index numbers used throughout the class are offsets into this array, from 0 to 26.
     */
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /*
      sectionStarts每一个数组下标位置存的是对应字母所在分组的开始位置，fillGaps后空缺的字母取前一个字母的值。
      sectionPositions每一个数组下标位置存的是对应字母实际出现的位置，没有以该字母开头的联系人时为-1。
      reset方法将这两个数组的值都重置为-1。
     */
  private int[] sectionStarts;
  private int[] sectionPositions;

  /**
   * New arrays start at 0 rather than -1, so reset must run before the first setSection; otherwise
   * every unset letter would look like a section starting at position 0.
   */
  public IndexTable() {
    sectionStarts = new int[LETTERS.length];
    sectionPositions = new int[LETTERS.length];
  }

  public void reset() {
    for (int i = 0; i < LETTERS.length; i++) {
      sectionStarts[i] = -1;
      sectionPositions[i] = -1;
    }
  }

  /*
    添加时，就可以遍历数据列表，将数组下标index为对应字母的数组值设为当前遍历位置pos就行了。
   */
  public void setSection(int index, int pos) {
    // Out-of-range indices are ignored silently.
    if (index < 0 || index >= LETTERS.length) {
      return;
    }
    sectionStarts[index] = pos;
    sectionPositions[index] = pos;
  }

  /**
   * After fillGaps, only the letters before the first filled one still hold -1, so a gap letter
   * later in the alphabet reads as empty only before filling.
   */
  public boolean isSectionEmpty(int index) {
    return index >= 0 && index < LETTERS.length && sectionStarts[index] == -1;
  }

  public int getSectionStart(int index) {
    // An out-of-range index yields 0, the top of the list.
    return index >= 0 && index < LETTERS.length ? sectionStarts[index] : 0;
  }

  /*
    填补索引空缺：没有开始位置的字母取前一个字母的开始位置，A没有时保持-1。
   */
  public void fillGaps() {
    for (int i = 0; i < LETTERS.length; i++) {
      if (sectionStarts[i] == -1) {
        sectionStarts[i] = i == 0 ? -1 : sectionStarts[i - 1];
      }
    }
  }

  /*
    getSectionForPosition方法将根据位置返回对应字母所在的数组下标。
    找到后向前跳过开始位置相同的填补值，返回第一个字母的下标。
    最后一组（其后的字母都是填补值）同样向前跳过。
   */
  public int getSectionForPosition(int position) {
    // Example: A starts at 0, B is empty and C starts at 5, so after fillGaps B holds 0. For
    // position 3, i=1 is the first step where 3 < sectionStarts[2]=5. The loop then walks back
    // from B to A because both hold 0, and returns 0.
    for (int i = 0; i < LETTERS.length; i++) {
      if (i == LETTERS.length - 1 || position < sectionStarts[i + 1]) {
        int sec = i;
        while (sec > 0 && sectionStarts[sec] == sectionStarts[sec - 1]) {
          sec--;
        }
        return sec;
      }
    }
    return LETTERS.length - 1;
  }

  /*
    主要是判断真正有效的值里是否存在这个位置值
   */
  public boolean isSectionHeader(int first) {
    boolean header = false;
    for (int sectionPosition : sectionPositions) {
      if (sectionPosition == first) {
        header = true;
        break;
      }
    }
    return header;
  }

  /*
    检查数组是否出现first + 1的值，即下一个位置是否为某个分组的开始。
   */
  public boolean isNextSectionStart(int first) {
    boolean next = false;
    for (int sectionPosition : sectionPositions) {
      if (sectionPosition - 1 == first) {
        next = true;
        break;
      }
    }
    return next;
  }
  /*
    返回该位置所属分组的字母，没有时为"#"。
   */

  public String getSectionTitle(int position) {
    String title = "#";
    for (int i = 0; i < LETTERS.length; i++) {
      // The scan assumes starts rise with letter order: it keeps the last letter starting at or
      // before the position and stops at the first real start beyond it. With A at 0 and C at 5,
      // position 7 gives "C"; a position of -1 matches nothing and returns "#".
      if (sectionPositions[i] <= position && sectionPositions[i] != -1) {
        title = LETTERS[i];
      }
      if (sectionPositions[i] > position && sectionPositions[i] != -1) {
        break;
      }
    }
    return title;
  }
}
