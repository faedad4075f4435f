/*
 * Holds one store product's data: an array of product ids, a gamepoint count, the billing
 * library's SkuDetails, a transaction number and two type strings. Everything is filled through
 * setters and read back through getters, and getArrayListId turns the id array into a list for
 * callers that need one.
 */
package SDKList;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class GoogleProduct {

    private String[] id;
    private int gamepoint;
    private SkuDetails skuDetails;
    private ArrayList<String> productList = new ArrayList<>();
    private String type = "";
    private String transactionNumber;
    private String productType = "";

    public GoogleProduct(){}

    public void setId(String[] id){
        this.id = id;
    }

    /**
     * Throws NullPointerException before setId has been called, and ArrayIndexOutOfBoundsException
     * for an index outside 0 to getIdLength()-1.
     */
    public String getId(int index){
        return  this.id[index];
    }

    public int getIdLength(){
        return  this.id.length;
    }

    public void setType(String type){
        this.type = type;
    }

    public String getType(){
        return this.type;
    }

    public void setTransactionNumber(String transactionNumber){
        this.transactionNumber = transactionNumber;
    }

    public String getTransactionNumber(){
        return this.transactionNumber;
    }

    public ArrayList<String> getArrayListId(){

        // The same list object is cleared and refilled on each call. For ids {"a","b"}, a second
        // call returns ["a","b"] again rather than four entries, and a list kept from an earlier
        // call changes along with it.
        this.productList.clear();

        for (int i = 0; i < getIdLength(); i++) {
            String productId = getId(i);
            productList.add(productId);
        }

        return productList;
    }

    public void setGamepoint(int gamepoint){
        this.gamepoint = gamepoint;
    }

    public int getGamepoint(){
        return gamepoint;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductType() {
        return productType;
    }
}
