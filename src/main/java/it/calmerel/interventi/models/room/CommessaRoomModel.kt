package it.calmerel.interventi.models.room

import androidx.room.Entity
import androidx.room.PrimaryKey
import it.calmerel.interventi.models.Commessa
import java.time.LocalDateTime

@Entity
data class CommessaRoomModel(
    @PrimaryKey(autoGenerate = true) var roomTableId: Int,
    var laserial:String?=null,
    var lacodcom: String?=null,
    var ladeslav: String?=null,
    var ladatchi: LocalDateTime?=null,
    var latipcli: String?=null,
    var lacodcli: String?=null,
    var andescri: String? =null,
    var imcodimp: String? = null,
    var imindiri1: String?=null,
    var imindiri2: String?=null,
    var imindiri3: Int?=null,
    var imindiri4: String?=null,
    var imindiri5: String?=null,
    var imlocali: String?=null,
    var imcodcap: String?=null,
    var improvin: String?=null,
    var itemList: String?=null
) {

    /**
     * Passes the fields by position in declaration order and leaves out roomTableId. The order
     * must match Commessa's constructor, because many parameters are String? and a swap would
     * still compile.
     */
    fun toApiModel(): Commessa {
        return Commessa(
            laserial,
            lacodcom,
            ladeslav,
            ladatchi,
            latipcli,
            lacodcli,
            andescri,
            imcodimp,
            imindiri1,
            imindiri2,
            imindiri3,
            imindiri4,
            imindiri5,
            imlocali,
            imcodcap,
            improvin,
            itemList
        )
    }

    /**
     * This companion object is empty, but it lets extension functions be declared on
     * CommessaRoomModel.Companion.
     */
    companion object
}
