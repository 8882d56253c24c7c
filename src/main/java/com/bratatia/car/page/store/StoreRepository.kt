package com.bratatia.car.page.store

import com.bratatia.car.page.block.BlockListRepository

/**
 * The store tab's rows, plus the page mode the goods holders read: "state_finish" (showing) or
 * "state_edit" (delete and hide buttons shown).
 */
class StoreRepository : BlockListRepository() {
    var state: String = "state_finish"
}
