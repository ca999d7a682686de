// Stand-in for Realm's model base class (see io/realm/Realm.kt).
package io.realm

abstract class RealmObject
