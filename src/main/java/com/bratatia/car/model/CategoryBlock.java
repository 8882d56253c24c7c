package com.bratatia.car.model;

/**
 * An entry of the categories page (RHome.CategoriesPage items). Nothing reads its fields yet.
 */
public class CategoryBlock {
}
