/*
 * Holds a list of goods, each with a name, a local price and a list of attribute options, and each
 * option carries an id, a value and its own price.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程商品列表 (全部课程, 跨考): 名称、价格(分) 和可选属性。
 */
public class ReciteInfoAllData implements Serializable {

    /**
     * No accessor for this list exists here, and every nested class implements Serializable so
     * Java serialization can write the whole tree it reaches.
     */
    private List<ResultBean> result;

    public static class ResultBean implements Serializable {
        private String name;
        private int localprice;
        private List<GoodattrsesBean> goodattrses;

        public String getName() {
            return name;
        }

        public int getLocalprice() {
            return localprice;
        }

        public static class GoodattrsesBean implements Serializable {
            private int attrid;
            private String attrvalue;
            private int attrprice;

            public int getAttrid() {
                return attrid;
            }

            public String getAttrvalue() {
                return attrvalue;
            }

            public int getAttrprice() {
                return attrprice;
            }
        }
    }
}
