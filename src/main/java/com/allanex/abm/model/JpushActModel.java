/*
 * Mutable bean with a goods id, a title, a push type and a data string, each read and written
 * through a plain getter and setter. goods_id is text even for a numeric id such as 11283.
 */
package com.allanex.abm.model;

public class JpushActModel {

    /**
     * goods_id : 11283
     * objTitle :
     * push_type :
     * data :
     */

    private String goods_id;
    private String objTitle;
    /**
     * push_type is an int, so when no value is set it reads 0, while the other three fields are
     * Strings that read null.
     */
    private int push_type;
    private String data;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getObjTitle() {
        return objTitle;
    }

    public void setObjTitle(String objTitle) {
        this.objTitle = objTitle;
    }

    public int getPush_type() {
        return push_type;
    }

    public void setPush_type(int push_type) {
        this.push_type = push_type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
