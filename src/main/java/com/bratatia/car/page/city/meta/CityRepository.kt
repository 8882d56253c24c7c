/*
 * Fills the given adapter with city rows and section titles as soon as the repository is built,
 * then answers lookups of a title's position. With parentId 0 the list opens with a located-city
 * block and an all-regions block. Otherwise it opens with one relabelled row for the parent city.
 * The child cities of parentId follow, with a section title added each time their index value
 * changes.
 */
package com.bratatia.car.page.city.meta

import com.bratatia.car.config.CityManager
import com.bratatia.car.db.City
import com.bratatia.car.model.BaseDisplayItem
import com.bratatia.car.page.brand.meta.SectionTitleDisplayItem
import com.prilevel.library.MultiStyleAdapter

class CityRepository constructor(private val mAdapter: MultiStyleAdapter<BaseDisplayItem>, parentId: Int = 0) {
    init {
        // Clearing first means a second repository built on the same adapter replaces the list
        // instead of appending to it.
        mAdapter.dataSource.clear()
        if (parentId == 0) {
            mAdapter.insertFirst(SectionTitleDisplayItem("定位城市"))
            var currentCity = CityManager.getCurrentCity()
            if (currentCity == null) {
                // This fallback is used when CityManager has no current city, so the located block
                // always holds exactly one row.
                currentCity = City(0, -1, 0, "全国(定位失败,默认使用全国)")
            }
            mAdapter.insertLast(CityDisplayItem(currentCity))
            mAdapter.insertLast(SectionTitleDisplayItem("全部"))
            mAdapter.insertLast(CityDisplayItem(City(0, -1, 0, "全国")))
        } else {
            mAdapter.insertFirst(SectionTitleDisplayItem("全部"))

            val parentCity = CityManager.instance().getCityById(parentId)
            // A new City is built so that renaming it below leaves the instance returned by
            // getCityById unchanged.
            val city = City(parentCity.id, parentCity.parentId, parentCity.deep, parentCity.name)
            city.name = "不限城市"
            mAdapter.insertLast(CityDisplayItem(city))
        }


        val displayItems = ArrayList<BaseDisplayItem>()
        CityManager.instance().getCityListByParentId(parentId).forEach { city ->
            var needCreateGroup = true
            // Cities are expected in index order. For indices A, A, B the output is title A, city,
            // city, title B, city. An index that reappears after another one gets a second title.
            if (displayItems.size != 0) {
                val lastElement = displayItems[displayItems.size - 1]
                needCreateGroup = if (lastElement is CityDisplayItem) {
                    lastElement.city.index != city.index
                } else {
                    false
                }
                if (needCreateGroup) {
                    displayItems.add(SectionTitleDisplayItem(city.index))
                }
            } else {
                displayItems.add(SectionTitleDisplayItem(city.index))
            }

            displayItems.add(CityDisplayItem(city))
        }
        mAdapter.insertList(displayItems)
    }

    /**
     * Returns the adapter position of the first section title equal to key, or -1 when the list is
     * empty or no title matches.
     */
    fun getKeyIndex(key: String): Int {
        if (mAdapter.dataSource.size == 0) {
            return -1
        }
        return mAdapter.dataSource.indexOfFirst { item ->
            return@indexOfFirst item is SectionTitleDisplayItem && item.title == key

        }
    }
}
