package com.mindbodyonline.domain

import kotlinx.parcelize.Parcelize

/** An enrollment (a course of class meetings) as something to buy for. */
@Parcelize
class Enrollment : ClassTypeObject()
