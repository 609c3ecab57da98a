package com.elmetec.skinhero.events

/** Posted on EventBus when the server reports that the user is banned; it carries nothing. */
class UserBannedEvent
