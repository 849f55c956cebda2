/*
 * Adapts a server page of friend requests to the paging API. Items come from the wrapped
 * ServerData, or an empty list when no data arrived.
 */
package com.elrivia.doctorletter.model.data.bean;

import com.elrivia.doctorletter.model.data.parse.FriendReqRaw;
import com.elrivia.doctorletter.model.data.parse.ServerData;

import paging.PageResponse;

import java.util.ArrayList;
import java.util.List;

public class FriendReqPageItem extends PageResponse<ServerData<List<FriendReqRaw>>, FriendReqRaw> {
    @Override
    public boolean hasMore() {
        return true;
    }


    @Override
    public long getNextPage() {
        // The next key is an offset, the inherited page plus the item count. A page at 20 with 10
        // requests gives 30, while an empty page returns the same key.
        return page + getPageItems().size();
    }

    @Override
    public List<FriendReqRaw> getPageItems() {
        return data != null ? data.getData() : new ArrayList<>();
    }
}
