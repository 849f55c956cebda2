/*
 * Turns a list of parsed message entities into a flat list of display beans, kept in the same
 * order. convertFrom walks the entities once and, for each one, may add a bean tagged 0 before the
 * content bean built by createContentBean. createContentBean picks the bean's second constructor
 * argument from the entity type and from whether the sender matches UserCache.getUserId().
 */
package com.elrivia.doctorletter.model.data.bean.helper;

import com.elrivia.doctorletter.model.data.bean.MessageBean;
import com.elrivia.doctorletter.model.data.parse.MessageEntity;

import app.messagetip.UserCache;

import java.util.ArrayList;
import java.util.List;

public class MessageBeanHelper {
    /**
     * Each entity yields one content bean, so the output is never shorter than src. A 0-tagged
     * bean comes before the first entity, and before any later entity whose createTime exceeds the
     * previous entity's by more than 300. Example: times 1000, 1200, 1600 give [0, c1, c2, 0, c3],
     * because 200 is not over 300 but 400 is. An empty src returns an empty list; a null src
     * throws on size().
     */
    public static List<MessageBean> convertFrom(List<MessageEntity> src) {
        List<MessageBean> beans = new ArrayList<>();
        for (int i = 0; i < src.size(); i++) {
            if (i == 0) {
                beans.add(new MessageBean(src.get(0), 0));
                beans.add(createContentBean(src.get(0)));
            } else {
                // a time header is inserted when more than 5 minutes passed since the previous message
                if (src.get(i).getCreateTime() - src.get(i - 1).getCreateTime() > 5 * 60){
                    beans.add(new MessageBean(src.get(i), 0));
                    beans.add(createContentBean(src.get(i)));
                } else {
                    beans.add(createContentBean(src.get(i)));
                }
            }
        }

        return beans;
    }

    /**
     * Types 1, 2, 4 and 5 map to 3/4, 5/6, 7/8 and 9/10. The higher code is used when sendUser
     * equals UserCache.getUserId(), the lower one otherwise. Types 20 to 24 reuse the type as the
     * code whatever the sender. Any other type, 3 included, gets 2 for the own user and 1
     * otherwise. Example: a type 2 entity sent by someone else gets 5.
     */
    public static MessageBean createContentBean(MessageEntity entity) {
        MessageBean bean;
        switch (entity.getType()){
            case 1:
                if (UserCache.getUserId() == entity.getSendUser()){
                    bean = new MessageBean(entity, 4);
                } else {
                    bean = new MessageBean(entity, 3);
                }
                break;

            case 2:
                if (UserCache.getUserId() == entity.getSendUser()){
                    bean = new MessageBean(entity, 6);
                } else {
                    bean = new MessageBean(entity, 5);
                }
                break;

            case 4:
                if (UserCache.getUserId() == entity.getSendUser()){
                    bean = new MessageBean(entity, 8);
                } else {
                    bean = new MessageBean(entity, 7);
                }
                break;

            case 5:
                if (UserCache.getUserId() == entity.getSendUser()){
                    bean = new MessageBean(entity, 10);
                } else {
                    bean = new MessageBean(entity, 9);
                }
                break;

            case 20:
                bean = new MessageBean(entity, 20);
                break;

            case 21:
                bean = new MessageBean(entity, 21);
                break;

            case 22:
                bean = new MessageBean(entity, 22);
                break;

            case 23:
                bean = new MessageBean(entity, 23);
                break;

            case 24:
                bean = new MessageBean(entity, 24);
                break;

            default:
                if (UserCache.getUserId() == entity.getSendUser()){
                    bean = new MessageBean(entity, 2);
                } else {
                    bean = new MessageBean(entity, 1);
                }
        }

        return  bean;
    }
}
