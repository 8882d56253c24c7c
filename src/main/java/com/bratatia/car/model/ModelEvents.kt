package com.bratatia.car.model

/**
 * Bus events about the main page, the store and the update page.
 */

/** Whether the main page shows the store tab. */
class OnShowStore(val showStore: Boolean)

/** The shop owner has looked at the visitors. */
class OnClearScanner

/** Goods were selected for the store: their match entries and summaries. */
class OnGoodsSelectedMeta(val match: List<Goods.MatchGoods>, val summary: List<Goods.Summary>)

/** The update page is to close. */
class OnCloseUpdatePage
