package com.elrivia.doctorletter.model.data.bean;

import paging.PageResponse;

import java.util.ArrayList;
import java.util.List;

public class MessagePageItem extends PageResponse<List<MessageBean>, MessageBean> {


    @Override
    public boolean hasMore() {
        // An empty page is the oldest: its next page would be 0, the newest page again.
        return data != null && !data.isEmpty();
    }


    @Override
    public long getNextPage() {
        return data!= null? (data.isEmpty()? 0L : data.get(0).getMsg().getMessageId()): 0L;
    }

    @Override
    public List<MessageBean> getPageItems() {
        return data != null? data : new ArrayList<>();
    }

}
