/*
 * Reminder intervals, each holding its length in milliseconds.
 */
package astral.teffexf

enum class UpdateReminderInterval(val millis: Long) {
    DAILY(86_400_000L),
    WEEKLY(604_800_000L),
    /**
     * Thirty days: 30 × 86,400,000 ms.
     */
    MONTHLY(2_592_000_000L)
}
