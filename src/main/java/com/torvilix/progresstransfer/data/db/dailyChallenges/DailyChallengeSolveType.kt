/*
 * Two values, NOT_SOLVED and SOLVED, for a daily challenge's status.
 */
package com.torvilix.progresstransfer.data.db.dailyChallenges

enum class DailyChallengeSolveType {
    NOT_SOLVED,
    SOLVED
}
