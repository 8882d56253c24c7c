package com.bratatia.car.model

import com.bratatia.car.page.block.BlockAdapter
import com.bratatia.car.page.block.BlockListRepository
import com.prilevel.library.MultiStyleHolder

/**
 * What a goods row hands to its subclass: the parsed goods id, its summary, the row, and where the
 * row lives.
 */
class WrapperGoodsHolderData(
        val goods_id: Int,
        val summary: Goods.Summary,
        val displayItem: DisplayItem,
        val repository: BlockListRepository,
        val adapter: BlockAdapter,
        val listener: MultiStyleHolder.OnActionListener<DisplayItem>?)
