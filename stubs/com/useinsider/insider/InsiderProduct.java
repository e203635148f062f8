// Stand-in for the Insider SDK's InsiderProduct (the SDK is not served): the product's id, name,
// price and currency.
package com.useinsider.insider;

public class InsiderProduct {
    private final String id;
    private final String name;
    private final double price;
    private final String currency;

    InsiderProduct(String id, String name, double price, String currency) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return id + " " + name + " " + price + " " + currency;
    }
}
