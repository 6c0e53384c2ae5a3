package com.rennelio.duolabaoagent.entity;

import java.util.List;

/**
 * One page of the product centre: the merchants and the products each has.
 */
public class ProductCenterVO {
    public List<CustomerProductList> customerProductList;

    public static class CustomerProductList {
        public String customerNum;
        public String customerName;
        public List<Products> products;

        public static class Products {
            public String productNum;
            public String productName;
            public String customerProductStatus;
        }
    }
}
