/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.elrivia.doctorletter.model.data.parse;

public class QiniuFileRaw {
}
