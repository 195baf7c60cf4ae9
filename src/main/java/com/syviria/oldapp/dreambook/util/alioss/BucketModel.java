/*
 * Holds one storage bucket's name, CDN domain and endpoint. Instances are built from org.json data
 * by reading the string keys bucketName, cdn and endpoint through JsonParser, either one object at
 * a time or over an array.
 */
package com.syviria.oldapp.dreambook.util.alioss;

import com.syviria.oldapp.dreambook.util.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BucketModel implements Serializable {
    public String bucketName;// bucket 名称
    public String cdn;// cdn域名
    public String endpoint;// bucket区域
    
    public String getBucketName() {
        return bucketName;
    }
    
    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }
    
    public String getCdn() {
        return cdn;
    }
    
    public void setCdn(String cdn) {
        this.cdn = cdn;
    }
    
    public String getEndpoint() {
        return endpoint;
    }
    
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
    
    /**
     * Returns null only for a null object. How missing keys are filled is left to
     * JsonParser.parseString.
     */
    public static BucketModel parseItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        
        BucketModel item = new BucketModel();
        item.bucketName = JsonParser.parseString(json, "bucketName");
        item.cdn = JsonParser.parseString(json, "cdn");
        item.endpoint = JsonParser.parseString(json, "endpoint");
        return item;
    }
    
    /**
     * A null array gives null, not an empty list. Elements that are not JSON objects come back
     * null from optJSONObject and are skipped, so an array holding one object and the number 5
     * yields one item.
     */
    public static List<BucketModel> parseList(JSONArray json) {
        if (json == null) {
            return null;
        }
        
        List<BucketModel> list = new ArrayList<BucketModel>();
        for (int i = 0; i < json.length(); i++) {
            BucketModel item = parseItem(json.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
