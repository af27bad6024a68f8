/*
 * Wraps an array of PioniraGood under the JSON key goods and serializes it with Gson, so each good
 * appears with its own mapped keys.
 */
package de.obvitix.mobile.android.spedionapp.model.tour.ecmr;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PioniraUpdateData {

  @Expose
  @SerializedName(value = "goods")
  private PioniraGood[] goods;

  public PioniraUpdateData(PioniraGood[] products) {
    this.goods = products;
  }

  public String toJson() {
    Gson jsonMapper = new Gson();
    return jsonMapper.toJson(this);
  }

}
