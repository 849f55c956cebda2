/*
 * Holds a photo's local file path together with its network path.
 */
package com.elrivia.doctorletter.model.data.bean.params;

public class UploadPhoto {
    public String localPath;
    public String netPath;
}
