/*
 * Holds one expense record, with every value kept as a string, including the amounts, so readers
 * parse them as needed. The constructor sets every field except allExtraCharges. That list is
 * package-visible and stays null until code in the package assigns it. AdapterForExpense reads the
 * getters to fill a row and skips the materials table while the list is null.
 */
package myproject.com.oys;

import java.util.List;

public class AnExpense {
    /**
     * This list is null until it is assigned directly; the adapter tests it for null before
     * building the materials table.
     */
    List<AnExtraCharge> allExtraCharges;
    String theRowId, theDate;
    String customerid, vendorid, servicerequestid, servicesid, subservicesid, categoryrate, totalservicescharge, totalmaterialcost ;

    /**
     * Returns the raw discount text, which may be null, "null" or a decimal number.
     */
    public String getDiscount() {
        return discount;
    }

    String discount ;
    String status;

    public String getThedate() {
        return theDate;
    }

    public String getTheRowId()
    {
        return theRowId;
    }

    /**
     * The argument order differs from the field declarations: status, theDate and discount come
     * last, in that order. Callers must follow the parameter list, not the field list.
     */
    public AnExpense(String theRowId, String customerid, String vendorid, String servicerequestid, String servicesid, String subservicesid, String categoryrate, String totalservicescharge, String totalmaterialcost, String status, String theDate, String discount) {

        this.theDate = theDate;
        this.theRowId = theRowId;
        this.customerid = customerid;
        this.vendorid = vendorid;
        this.servicerequestid = servicerequestid;
        this.servicesid = servicesid;
        this.subservicesid = subservicesid;
        this.categoryrate = categoryrate;
        this.totalservicescharge = totalservicescharge;
        this.totalmaterialcost = totalmaterialcost;
        this.status = status;
        this.discount = discount;

    }

    public String getCustomerid() {
        return customerid;
    }

    public String getVendorid() {
        return vendorid;
    }

    public String getServicerequestid() {
        return servicerequestid;
    }

    public String getServicesid() {
        return servicesid;
    }

    public String getSubservicesid() {
        return subservicesid;
    }

    public String getCategoryrate() {
        return categoryrate;
    }

    public String getTotalservicescharge() {
        return totalservicescharge;
    }

    public String getTotalmaterialcost() {
        return totalmaterialcost;
    }

    /**
     * In the adapter, null or "null" means undecided, "0" means cancelled and any other value
     * means accepted.
     */
    public String getStatus() {
        return status;
    }
}
