// Stand-in for the cart's SKU picker event (what the picker reports back); nothing is reported here.
package com.jalnelix.transaction.event;

public class SkuEvent {
}
