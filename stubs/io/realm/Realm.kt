// Stand-in for the Realm database, whose native library runs on Android only: an in-memory store
// shared by every instance and thread for the life of the process. Realm.init starts it empty.
// Stored objects are copies of the inserted ones without their @Ignore fields; findFirst returns
// the stored object itself, so changes made to it in a transaction are kept; copyFromRealm returns
// detached copies. One lock guards every read and write.
package io.realm

import android.content.Context
import io.realm.annotations.Ignore
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.Date

class Realm private constructor(private val store: MutableList<Any>) {

    fun executeTransaction(transaction: (Realm) -> Unit) = synchronized(store) { transaction(this) }

    fun insert(obj: RealmObject) = synchronized(store) { store.add(copy(obj)) }

    fun <E : RealmObject> where(clazz: Class<E>) = RealmQuery(store, clazz)

    fun <E : RealmObject> copyFromRealm(objects: Iterable<E>): List<E> = synchronized(store) { objects.map { copy(it) } }

    fun close() {}

    companion object {
        @Volatile private var store = mutableListOf<Any>()

        fun init(context: Context) {
            store = mutableListOf()
        }

        fun getDefaultInstance() = Realm(store)

        internal fun fields(clazz: Class<*>): List<Field> =
            generateSequence<Class<*>>(clazz) { it.superclass }.takeWhile { it != RealmObject::class.java }
                .flatMap { it.declaredFields.asSequence() }
                .filter { !Modifier.isStatic(it.modifiers) }
                .onEach { it.isAccessible = true }.toList()

        internal fun field(clazz: Class<*>, name: String) = fields(clazz).first { it.name == name }

        @Suppress("UNCHECKED_CAST")
        private fun <E : Any> copy(obj: E): E {
            val copy = obj.javaClass.getDeclaredConstructor().newInstance() as E
            fields(obj.javaClass).filter { !it.isAnnotationPresent(Ignore::class.java) }
                .forEach { it.set(copy, it.get(obj)) }
            return copy
        }
    }
}

class RealmQuery<E : RealmObject>(private val store: MutableList<Any>, private val clazz: Class<E>) {
    private val conditions = mutableListOf<(E) -> Boolean>()

    fun equalTo(fieldName: String, value: String) = apply {
        val field = Realm.field(clazz, fieldName)
        conditions.add { field.get(it) == value }
    }

    fun between(fieldName: String, from: Date, to: Date) = apply {
        val field = Realm.field(clazz, fieldName)
        conditions.add { (field.get(it) as Date).let { date -> !date.before(from) && !date.after(to) } }
    }

    fun findAll() = RealmResults(clazz, synchronized(store) { store.filterIsInstance(clazz).filter { o -> conditions.all { it(o) } } })

    fun findFirst(): E? = findAll().firstOrNull()
}

class RealmResults<E : RealmObject>(private val clazz: Class<E>, private val items: List<E>) : List<E> by items {

    @Suppress("UNCHECKED_CAST")
    fun sort(fieldName: String): RealmResults<E> {
        val field = Realm.field(clazz, fieldName)
        return RealmResults(clazz, items.sortedBy { field.get(it) as Comparable<Any> })
    }
}
