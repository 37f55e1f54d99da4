package com.obvizo.v2.core.users.data;

/**
 * The payment data of a commerce customer, kept by {@link GBCustomer}. No caller reads any of its
 * content: it only stands for the customer's payment profile.
 */
public class GBCustomerStripeData {
}
