package de.obvitix.mobile.android.spedionapp.model.tour.ecmr;

import v7.d_2;

import w7.a_2;
import w7.c_2;

public class PioniraUpdateData {

  @a_2
  @c_2(value = "goods")
  private PioniraGood[] goods;

  public PioniraUpdateData(PioniraGood[] products) {
    this.goods = products;
  }

  /**
   * Creates a fresh jsonMapper per call; the goods array is handed over as given, not copied.
   */
  public String toJson() {
    d_2 jsonMapper = new d_2();
    return jsonMapper.q(this);
  }

}
