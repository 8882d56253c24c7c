package com.bratatia.car.page.filter.view
