/*
 * Holds one material line of an expense: serial number, material, quantity and cost, all as
 * strings set by the constructor. AdapterForExpense turns each one into one table row.
 */
package myproject.com.oys;

public class AnExtraCharge {

    String sno, material, quantity, cost;

    public String getSno() {
        return sno;
    }

    public String getMaterial() {
        return material;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCost() {
        return cost;
    }

    public AnExtraCharge(String sno, String material, String quantity, String cost) {

        this.sno = sno;
        this.material = material;
        this.quantity = quantity;
        this.cost = cost;
    }

}
