package com.obvizo.gbuikit.styles

/**
 * Contains the shape style for a view
 *
 * @property shapeType the [ShapeType] to apply
 * @property customRadius the radius in dp to apply
 *
 * @constructor
 */
data class GBUIShape(var shapeType: ShapeType = ShapeType.ROUNDED, var customRadius: Int = 0) {
    /**
     * CUSTOM is the only type whose customRadius is meant to be read.
     */
    enum class ShapeType {
        SHARP,
        ROUNDED,
        ROUND,
        CUSTOM
    }

    /**
     * Copy constructor : copies from a GBUIShape object
     *
     * @param shape a [GBUIShape] object to copy from
     */
    constructor(shape: GBUIShape) : this(shape.shapeType, shape.customRadius)
}
