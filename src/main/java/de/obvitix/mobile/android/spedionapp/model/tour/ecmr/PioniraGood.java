package de.obvitix.mobile.android.spedionapp.model.tour.ecmr;

import v7.d_2;

import w7.a_2;
import w7.c_2;

public class PioniraGood {

  @a_2
  @c_2(value = "id")
  private String productId;

  @a_2
  @c_2(value = "lotNumber")
  private Integer numberOfPackages;

  @a_2
  @c_2(value = "grossWeight")
  private Float weight;

  public PioniraGood(String productId, Integer numberOfPackages, Float weight) {
    this.productId = productId;
    this.numberOfPackages = numberOfPackages;
    this.weight = weight;
  }

  /**
   * Builds a new jsonMapper on every call and returns its string for this object.
   */
  public String toJson() {
    d_2 jsonMapper = new d_2();
    return jsonMapper.q(this);
  }

}
