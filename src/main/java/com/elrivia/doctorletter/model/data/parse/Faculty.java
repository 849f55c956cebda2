/*
 * Faculty entries, each with a name and an array of child faculties, loaded from the faculty.json
 * asset by getFacultyList.
 */
package com.elrivia.doctorletter.model.data.parse;

import com.alibaba.fastjson.JSON;

import app.util.ListUtils;
import app.util.FileUtils;

import java.util.List;

public class Faculty {

    public String name;

    public String getName() {
        return name;
    }

    public static class ChildFaculty {
        public String  id;
        public String name;

        public String getName() {
            return name;
        }

        @Override
public String toString() {
            return "" + name;
        }
    }

    @Override
    public String toString() {
        return name + "";
    }

    public ChildFaculty[] childFaculty;

    /**
     * Parses the asset with fastjson and copies the list into an array sized by ListUtils.size.
     * Any exception while reading or parsing is printed, and an empty array is returned instead of
     * null.
     */
    public static Faculty[] getFacultyList() {
        Faculty[] faculties = null;
        try {
            List<Faculty> array = JSON.parseArray(FileUtils.readAssetText("faculty.json"),
                    Faculty.class);

            faculties = new Faculty[ListUtils.size(array)];

            for (int i = 0; i < faculties.length; i++) {
                faculties[i] = array.get(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            faculties = new Faculty[0];
        }

        return faculties;
    }
}
