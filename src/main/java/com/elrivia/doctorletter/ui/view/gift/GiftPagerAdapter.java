/*
 * Pages through a caller-built list of views, one page per gift; setGifts replaces both lists and
 * tells the pager to rebuild. The page count comes from the gift list, but each page is taken from
 * the view list at the same position, so both lists must be the same length.
 */
package com.elrivia.doctorletter.ui.view.gift;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.doctorletter.model.data.parse.GiftRaw;

import java.util.ArrayList;
import java.util.List;

//礼物列表adapter
public class GiftPagerAdapter extends PagerAdapter {
  List<GiftRaw> gifts = new ArrayList<>();
  private List<View> views = new ArrayList<>();

  public void setGifts(List<GiftRaw> gifts, List<View> views) {
    this.gifts = gifts;
    this.views = views;
    notifyDataSetChanged();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = views.get(position);
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Each page's key object is its view, so identity decides whether a child belongs to a page.
    return view == object;
  }

  @Override
  public int getCount() {
    return gifts.size();
  }
}
