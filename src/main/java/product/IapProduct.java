/*
 * Holds one product's id, name, price text and bonus amount as plain data; the package-visible
 * fields are filled directly by ProductCache and default to empty strings and 0.
 */
package product;

/**
 * One app-money product of the IF550 "products" list.
 */
public class IapProduct {
    String product_id = "";
    String name = "";
    String price = "";
    int e_amount = 0;

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    /**
     * The price as the server words it, shown on the buy button.
     */
    public String getPrice() {
        return price;
    }

    /**
     * Bonus amount given with the product; 0 for none.
     */
    public int getE_amount() {
        return e_amount;
    }
}
