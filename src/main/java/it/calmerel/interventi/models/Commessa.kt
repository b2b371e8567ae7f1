/*
 * Holds a record of seventeen mutable, nullable properties, all null by default, so it can be
 * built partly filled. ladatchi is a LocalDateTime, imindiri3 an Int and the rest strings.
 */
package it.calmerel.interventi.models

import java.time.LocalDateTime

data class Commessa(
    var laserial: String? = null,
    var lacodcom: String? = null,
    var ladeslav: String? = null,
    var ladatchi: LocalDateTime? = null,
    var latipcli: String? = null,
    var lacodcli: String? = null,
    var andescri: String? = null,
    var imcodimp: String? = null,
    var imindiri1: String? = null,
    var imindiri2: String? = null,
    var imindiri3: Int? = null,
    var imindiri4: String? = null,
    var imindiri5: String? = null,
    var imlocali: String? = null,
    var imcodcap: String? = null,
    var improvin: String? = null,
    var itemList: String? = null
)
