/*
 * Turns one good into JSON with Gson under keys that differ from the field names: productId as id,
 * numberOfPackages as lotNumber and weight as grossWeight.
 */
package de.obvitix.mobile.android.spedionapp.model.tour.ecmr;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PioniraGood {

  @Expose
  @SerializedName(value = "id")
  private String productId;

  @Expose
  @SerializedName(value = "lotNumber")
  private Integer numberOfPackages;

  @Expose
  @SerializedName(value = "grossWeight")
  private Float weight;

  public PioniraGood(String productId, Integer numberOfPackages, Float weight) {
    this.productId = productId;
    this.numberOfPackages = numberOfPackages;
    this.weight = weight;
  }

  /**
   * A default Gson ignores the Expose marks and leaves out null fields, so a null weight produces
   * no grossWeight key.
   */
  public String toJson() {
    Gson jsonMapper = new Gson();
    return jsonMapper.toJson(this);
  }

}
