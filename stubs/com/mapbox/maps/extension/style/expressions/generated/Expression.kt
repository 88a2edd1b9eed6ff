// Stand-in for the Mapbox Maps SDK's style extension Expression: a style expression as a Value list, built with the
// ExpressionBuilder DSL (the operators the project uses: all, has, ==, get, literals).
package com.mapbox.maps.extension.style.expressions.generated

import com.mapbox.bindgen.Value

class Expression(arguments: List<Value>) : Value(arguments) {
    class ExpressionBuilder(operator: String) {
        private val arguments = mutableListOf(Value(operator))

        fun has(key: String) = apply { arguments.add(Expression(listOf(Value("has"), Value(key)))) }

        fun get(key: String) = apply { arguments.add(Expression(listOf(Value("get"), Value(key)))) }

        fun eq(block: ExpressionBuilder.() -> Unit) =
            apply { arguments.add(ExpressionBuilder("==").apply(block).build()) }

        fun literal(value: String) = apply { arguments.add(Value(value)) }

        fun build() = Expression(arguments)
    }

    companion object {
        fun all(block: ExpressionBuilder.() -> Unit) = ExpressionBuilder("all").apply(block).build()
    }
}
