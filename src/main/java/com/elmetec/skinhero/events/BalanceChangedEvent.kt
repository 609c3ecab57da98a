package com.elmetec.skinhero.events

/** Posted on EventBus with the user's new coin balance. */
class BalanceChangedEvent(val balance: Long)
